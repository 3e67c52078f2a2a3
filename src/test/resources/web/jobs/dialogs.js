function done() {
	document.getElementById("out").setAttribute("value", "confirmed");
}
