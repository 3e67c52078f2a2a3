/*
 * Navigates the context to a stored URI when run. A URI that cannot become a URL, or any
 * navigation error, is printed and dropped.
 */
package cn.valbetor.tiny;

import java.net.URI;

class NavigateTask implements Runnable {
    final TinyContext context;
    private final URI uri;

    NavigateTask(TinyContext context, URI uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            context.navigate(null, uri.toURL(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
