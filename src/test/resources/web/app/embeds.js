function init() {
	var mine = document.getElementById("mine");
	mine.addEventListener("scroll", function () { document.getElementById("state").setAttribute("value", "scroll"); });
	mine.setParam("add", '{"preUrl":"","articleList":[{"addTimeStr":"2015-03-13 11:30:00","categoryId":"1","positionDetail":"","content":"From script"}]}');
}
