var count = 0, id;
function start() {
	id = window.setInterval(tick, 50);
	window.setTimeout(function() { document.getElementById("out").setAttribute("later", "done"); }, 30);
}
function tick() {
	count++;
	document.getElementById("out").setAttribute("value", String(count));
	if (count == 3)
		window.clearInterval(id);
}
