var page = 0, busy = false, feed = null, items = [], filtered = false, here = null, around = false;
function list() {
	return document.getElementById("list");
}
function get(url, f) {
	var r = new Request();
	r.url = url;
	r.method = "get";
	r.success = f;
	r.error = function (msg) { window.info(String(msg)); };
	r.send();
}
function logged() {
	return typeof window.loadValue("account", false) != "undefined";
}
function more(name) {
	if (busy || page >= 2) return;
	busy = true;
	page++;
	get("data/feed_" + page + ".json", function (d) {
		var o = JSON.parse(d);
		items = items.concat(o.articleList);
		busy = false;
		list().setParam(name, d);
		if (!feed) {
			feed = o;
			if (!around || !here) list().setParam("location", o.location);
			centre();
		}
	});
}
/* the device's position on the map, once the list is there */
function centre() {
	if (!here || !feed) return;
	list().setParam("center", here);
	// Nearby's map drops its points for a new centre
	if (around) list().setParam("location", feed.location);
}
function locate() {
	var loc = new MyLocation();
	loc.success = function (s) {
		var p = String(s).split(",");
		here = p[1] + "," + p[0];
		centre();
	};
	loc.start();
}
/* the first page again, in place of the rows shown (pointClick replaces them and leaves the map) */
function reload() {
	if (busy) return;
	page = 0;
	items = [];
	filtered = false;
	more("pointClick");
}
function pointClick(s) {
	var p = String(s).split(","), m = [];
	for (var i = 0; i < items.length; i++) {
		if (Math.abs(items[i].lat - p[0]) < 0.0001 && Math.abs(items[i].lng - p[1]) < 0.0001) m.push(items[i]);
	}
	if (m.length > 0) {
		filtered = true;
		list().setParam("pointClick", JSON.stringify({ preUrl: feed.preUrl, articleList: m }));
	}
}
/* what was tapped, by the event's name */
var tapped = { listGroupClick: "帖子", listZanClick: "点赞", listPortraitsClick: "头像", listComposeClick: "私信", listPictureClick: "图片" };
function tell(l, name) {
	l.addEventListener(name, function (a) { window.info(tapped[name] + "：" + a); });
}
function bind() {
	var l = list();
	l.addEventListener("scroll", function (a, b) {
		if (b == -51) reload();
		else if (!filtered) more(page == 0 ? "data" : "add");
	});
	l.addEventListener("pointClick", pointClick);
	l.addEventListener("locationDetailFromEmbed", function (a) { window.saveValue("address", String(a)); });
	l.addEventListener("listReplyClick", function (id) {
		window.saveValue("articleId", String(id));
		window.open("tc_comment.tml");
	});
	for (var name in tapped) tell(l, name);
}
function initMain() {
	window.postNotification("isLogin", logged() ? "true" : "false");
	get("data/notice.json", function (d) {
		if (JSON.parse(d).noticeRes.dataList.length > 0) window.postNotification("autoQryMsg", 1);
	});
	window.addNotification("published", function (m) {
		var o = JSON.parse(String(m));
		items = o.articleList.concat(items);
		filtered = false;
		list().setParam("published", JSON.stringify({ preUrl: o.preUrl, articleList: items }));
	});
	bind();
	locate();
}
function initAround() {
	around = true;
	list().setParam("isLogin", logged() ? "true" : "false");
	bind();
	locate();
}
