function readData() {
	document.getElementById("data").setAttribute("value", document.getElementById("remote").getData());
}
