function $(id) {
	return document.getElementById(id);
}
function mark(name, id) {
	$("out").setAttribute(name, String($(id).getAttribute("value")));
}
function init() {
	var name = $("name");
	name.setAttribute("type", "password");
	name.setAttribute("maxlength", "4");
	name.setAttribute("value", "abcd");
	name.setSelection(1, 3);
	name.addEventListener("textChange", function(text) { $("out").setAttribute("typed", text); });
	$("on").addEventListener("change", function() { mark("checked", "on"); });
}
