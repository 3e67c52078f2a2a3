var page = 0, busy = false, feed = null, items = [];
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
		if (page == 1) {
			feed = o;
			list().setParam("center", o.center);
			list().setParam("location", o.location);
		}
	});
}
function pointClick(s) {
	var p = String(s).split(","), m = [];
	for (var i = 0; i < items.length; i++) {
		if (Math.abs(items[i].lat - p[0]) < 0.0001 && Math.abs(items[i].lng - p[1]) < 0.0001) m.push(items[i]);
	}
	if (m.length > 0) list().setParam("pointClick", JSON.stringify({ preUrl: feed.preUrl, articleList: m }));
}
function tell(l, name) {
	l.addEventListener(name, function (a) { window.info(name + ": " + a); });
}
function bind() {
	var l = list();
	l.addEventListener("scroll", function (a, b) { if (b != -51) more(page == 0 ? "data" : "add"); });
	l.addEventListener("pointClick", pointClick);
	l.addEventListener("updateMapPoints", function () { if (feed) list().setParam("location", feed.location); });
	l.addEventListener("listReplyClick", function (id) {
		window.saveValue("articleId", String(id));
		window.open("tc_comment.tml");
	});
	var names = ["listGroupClick", "listZanClick", "listPortraitsClick", "listComposeClick", "listPictureClick", "locationDetailFromEmbed"];
	for (var i = 0; i < names.length; i++) tell(l, names[i]);
}
function initMain() {
	window.postNotification("isLogin", logged() ? "true" : "false");
	get("data/notice.json", function (d) {
		if (JSON.parse(d).noticeRes.dataList.length > 0) window.postNotification("autoQryMsg", 1);
	});
	window.addNotification("published", function (m) { list().setParam("published", String(m)); });
	bind();
}
function initAround() {
	list().setParam("isLogin", logged() ? "true" : "false");
	bind();
}
