function $(id) {
	return document.getElementById(id);
}
function paged() {
	$("log").setAttribute("value", $("log").getAttribute("value") + "paged");
}
function scroll() {
	$("list").scrollTo(40);
}
function jump() {
	$("list").scrollToElement("c");
}
function change() {
	$("list").insertInnerTML("down", '<div id="e" class="row"></div>');
	$("list").insertInnerTML("up", '<div id="u" class="row"></div>');
	$("list").removeChild("a");
	$("t").setAttribute("class", "blue");
	$("t").setStyle("background-color", "#00ff00");
	$("web").setData("<b>#1 at 100%</b>");
}
function anim() {
	$("t").addAnimation("alpha", 1, 0, 10000);
	$("t").startAnimations();
}
function stop() {
	$("t").stopAnimations();
}
function bind() {
	$("pad").addEventListener("longPress", function() { $("pad").setAttribute("did", "longPress"); });
	$("pad").addEventListener("fling", function(x, y) { $("pad").setAttribute("did", "fling " + x); });
}
