function show(value) {
	document.getElementById("out").setAttribute("value", value);
}
function save() {
	window.saveValue("s", "one");
	window.saveValue("p", "two", true);
	window.saveValue("gone", "x", true);
	window.removeValue("gone", true);
	show(window.loadValue("s") + "|" + window.loadValue("p", true) + "|" + window.loadValue("gone", true));
}
function missing() {
	show(typeof window.loadValue("nothing"));
}
