/*
 * Receives the element and the request of a navigation and is registered through
 * Tiny.setRequestInterceptor.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;

/**
 * 导航拦截：返回true表示请求已被宿主处理，不再发送
 */
public interface RequestInterceptor {
	boolean onNavigate(Element node, Request request);
}
