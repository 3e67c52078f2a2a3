/*
 * Opens a TinyPopWindow for a URI when run. It passes the URI as a string, with the width, height
 * and both ratio flags fixed at construction.
 */
package cn.valbetor.tiny;

import java.net.URI;

/**
 * windowkaiqi
 */
class PopWindowTask implements Runnable {
    final TinyContext context;

    private final URI uri;

    private final int width;
    private final int height;
    private final boolean wratio;
    private final boolean hratio;

    PopWindowTask(TinyContext context, URI uri, int width, int height, boolean wratio,
                         boolean hratio) {
        this.context = context;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.wratio = wratio;
        this.hratio = hratio;
    }
    @Override
    public void run() {
        // Each run builds a new window, so running the task twice opens two windows.
        TinyPopWindow popWindow=new TinyPopWindow(context.context,uri.toString(),width,height,wratio,hratio);
        popWindow.show();
    }
}
