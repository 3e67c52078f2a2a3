function ready() {
	document.getElementById("out").setAttribute("value", "ready");
}
function show(a, b) {
	document.getElementById("out").setAttribute("value", a + (b === undefined ? "" : "|" + b));
}
function make(url, method, data) {
	var r = new Request();
	r.url = url;
	r.method = method;
	r.data = data;
	r.success = show;
	r.error = show;
	return r;
}
function getEcho() {
	var r = make("echo", "get", "a=1&b=x y");
	r.addHeader("X-Test", "yes");
	r.send();
}
function postEcho() {
	make("echo", "post", "name=x").send();
}
function missing() {
	make("nothing", "get", "").send();
}
function refused() {
	var r = make("http://127.0.0.1:1/", "get", "");
	r.timeout = 3000;
	r.send();
}
function slow() {
	var r = make("slow", "get", "");
	r.timeout = 300;
	r.send();
}
var sent = 0;
function upload() {
	var r = make("echo", "post", "part=upfile");
	r.file = "file:///src/test/resources/web/jobs2/up.txt";
	r.transferred = function(p) {
		sent = Math.max(sent, p);
		document.getElementById("progress").setAttribute("value", "" + sent);
	};
	r.send();
}
