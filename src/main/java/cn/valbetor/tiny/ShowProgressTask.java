/*
 * Shows the context's progress dialog when run, as a Runnable for posting.
 */
package cn.valbetor.tiny;

class ShowProgressTask implements Runnable {
    final TinyContext context;

    ShowProgressTask(TinyContext context) {
        this.context = context;
    }
    @Override
    public void run() {
        context.progressDialog.show();
    }
}
