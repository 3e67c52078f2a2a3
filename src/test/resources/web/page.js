function loaded() {
	document.getElementById("plain").setAttribute("value", "Loaded");
}
function pressed() {
	document.getElementById("btn").setAttribute("value", "Pressed");
}
