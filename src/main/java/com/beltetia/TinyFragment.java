/*
 * Each tab fragment owns one FrameLayout and one Tiny, made on the first onCreateView and reused
 * after that. onNavigate lets the tab's own page load and sends every other URL to
 * MainActivity.createFragment. onDestroy destroys the Tiny only when the whole activity is going,
 * shown by the static destory flag or by isDestroyed.
 */
package com.beltetia;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.RequestInterceptor;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;

import java.net.URL;

/**
 * A tab of MainActivity: hosts one page, kept while the tab is switched away. Every other page it
 * navigates to opens through MainActivity.createFragment.
 */
public class TinyFragment extends Fragment implements RequestInterceptor {
	/**
	 * Set when MainActivity goes; the pages go with it.
	 */
	public static boolean destory = false;
	private String url;
	private URL page;
	private MainActivity activity;
	private boolean backable;
	private Tiny tiny;
	private FrameLayout content;

	/**
	 * Android remakes a tab this way when MainActivity is made anew (the phone turned); that
	 * MainActivity then puts its own tabs in its place.
	 */
	public TinyFragment() {
	}

	public TinyFragment(String url, MainActivity activity, boolean backable) {
		this.url = url;
		this.activity = activity;
		this.backable = backable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Made through the no-argument constructor, the tab has no url and so returns no view.
		if (url == null) {
			return null;
		} else if (content == null) {
			// A newly built tab clears the flag, so its Tiny outlives ordinary fragment
			// destruction until MainActivity sets the flag again.
			destory = false;
			content = new FrameLayout(activity);
			tiny = new Tiny(activity, content, null);
			tiny.setRequestInterceptor(this);
			// a page pushed over a tab goes back through MainActivity
			if (backable) {
				tiny.setBackListener(activity);
			}
			try {
				// page is kept for the comparison in onNavigate.
				page = new URL(url);
				tiny.load(page);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		// On later calls the kept content is first taken off its old parent, since a View may have
		// only one parent and the caller adds it again.
		return content;
	}

	@Override
	public boolean onNavigate(Element node, Request request) {
		// the tab's own page loads here
		if (request.getURI().toString().equals(page.toString())) {
			return false;
		}
		// Any other address, such as a link from the tab's page, opens through MainActivity, and
		// true is returned for it.
		activity.createFragment(request.getURI().toString());
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		tiny.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tiny != null && (destory || activity.isDestroyed())) {
			tiny.destory();
		}
	}
}
