/*
 * Callback that receives a running count as a transfer advances.
 */
package cn.valbetor.tiny.net;

public interface ProgressListener {
   public void onProgress(long current);
}
