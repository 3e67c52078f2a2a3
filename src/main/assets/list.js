function loadData(url) {
	var r = new Request();
	r.url = url;
	r.method = "get";
	r.success = function (d) { document.getElementById("list").setParam("data", d); };
	r.error = function (msg) { window.info(String(msg)); };
	r.send();
}
function initList(url) {
	document.getElementById("list").addEventListener("listGroupClick", function (id) { window.info("listGroupClick: " + id); });
	loadData(url);
}
function initMine() {
	var a = window.loadValue("account", false);
	if (typeof a != "undefined") document.getElementById("user").setAttribute("value", String(a));
	loadData("data/mine.json");
}
