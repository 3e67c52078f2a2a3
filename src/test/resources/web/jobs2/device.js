function put(id, text) {
	document.getElementById(id).setAttribute("value", text);
}
function locate() {
	var location = new Location();
	location.success = function(lat, lng) {
		put("where", lat + "," + lng);
	};
	location.status = function(status) {
		put("where", "status " + status);
	};
	location.start();
}
function add(text) {
	return function(path) {
		put("result", document.getElementById("result").getAttribute("value") + text + (path ? path : "") + " ");
	};
}
function shot() {
	window.camera(null, add("camera:"), add("camera-cancel"));
}
function pick() {
	window.photo(null, add("photo:"), add("photo-cancel"));
}
function calls() {
	window.tel("10086");
	window.mapNavigation("31.2", "121.5", "q=here");
	window.openKeyBoard();
	system.copyToPasteboard("copied");
	put("info", system.version() + " " + new Encrypt().md5("a"));
}
