var pos = "120.218697,30.210393";
function initPublish() {
	var loc = new MyLocation();
	loc.success = function (s) {
		var p = String(s).split(",");
		pos = p[1] + "," + p[0];
		document.getElementById("map").setParam("center", pos);
	};
	loc.start();
}
function publish() {
	var text = String(document.getElementById("content").getAttribute("value"));
	if (text.length == 0) {
		window.alert("请写点什么");
		return;
	}
	var p = pos.split(","), a = window.loadValue("account", false), place = window.loadValue("address", false);
	var post = { id: "p" + new Date().getTime(), userId: "me", nick: typeof a == "undefined" ? "我" : String(a),
		portraitUrl: "png/head1.png", content: text, pictureUrl: "", isPrise: "0", praiseNum: "0", replyNum: "0",
		distanceDesc: "0m", positionDetail: typeof place == "undefined" ? "" : String(place), intervalTime: "刚刚", sex: "1", lng: p[0], lat: p[1] };
	window.postNotification("published", JSON.stringify({ preUrl: "file:///", articleList: [post] }));
	window.back();
}
