/*
 * Thread that hands itself to NetClient.send, which loops for as long as this thread is the
 * client's current writer.
 */
package cn.valbetor.tiny.net;

/**
 * 请求发送线程
 */
class PacketWriterThread extends Thread {

    final NetClient client;

    PacketWriterThread(NetClient client) {
        super();
        this.client=client;
    }

    @Override
    public void run() {
    	client.send(this);
    }
}
