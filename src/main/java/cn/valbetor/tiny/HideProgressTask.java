/*
 * Hides the context's progress dialog when run, as a Runnable for posting.
 */
package cn.valbetor.tiny;

class HideProgressTask implements Runnable {
    final TinyContext context;

    HideProgressTask(TinyContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.progressDialog.hide();
    }
}
