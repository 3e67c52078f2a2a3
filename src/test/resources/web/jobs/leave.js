var n = 0;
function start() {
	window.setInterval(function() { window.saveValue("ticks", String(++n)); }, 20);
	window.addNotification("ping", function() { window.saveValue("pinged", "yes"); });
}
