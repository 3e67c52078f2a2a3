package cn.valbetor.tiny.ui;

class InputTypeSetter implements Runnable
{
    InputTypeSetter(TextArea textArea, String type)
    {
        area = textArea;
        inputType = type;
    }

    public void run()
    {
        // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, 3 is TYPE_CLASS_PHONE, and 1 is
        // plain text.
        if("password".equals(inputType))
            area.editText.setInputType(129);
        else
        if("digital".equals(inputType))
            area.editText.setInputType(3);
        else
            area.editText.setInputType(1);
        area.editText.setSelection(area.editText.getText().length());
    }

    final TextArea area;
    private final String inputType;
}
