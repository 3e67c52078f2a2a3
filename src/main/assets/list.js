function loadData(url, pick) {
	var r = new Request();
	r.url = url;
	r.method = "get";
	r.success = function (d) {
		if (pick) d = pick(JSON.parse(d));
		document.getElementById("list").setParam("data", d);
	};
	r.error = function (msg) { window.info(String(msg)); };
	r.send();
}
function initList(url, pick) {
	document.getElementById("list").addEventListener("listGroupClick", function (id) { window.info("帖子：" + id); });
	loadData(url, pick);
}
function initComments() {
	var id = String(window.loadValue("articleId", false));
	initList("data/comment.json", function (o) {
		o.replyRes.dataList = o.replyRes.dataList.filter(function (c) { return c.articleId == id; });
		return JSON.stringify(o);
	});
}
function initMine() {
	var a = window.loadValue("account", false);
	if (typeof a != "undefined") document.getElementById("user").setAttribute("value", String(a));
	loadData("data/mine.json");
}
