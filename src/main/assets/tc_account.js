function val(id) {
	return String(document.getElementById(id).getAttribute("value"));
}
function filled(ids) {
	for (var i = 0; i < ids.length; i++) {
		if (val(ids[i]).length == 0) {
			window.alert("Please fill in every field");
			return false;
		}
	}
	return true;
}
function login() {
	if (!filled(["account", "password"])) return;
	window.saveValue("account", val("account"));
	window.open("tc_main.tml");
}
function snsLogin() {
	try {
		var sns = new SnsPlatform();
		sns.success = function (account) {
			window.saveValue("account", String(account));
			window.open("tc_main.tml");
		};
		sns.error = function (msg) { window.alert(String(msg)); };
		sns.login("sina");
	} catch (e) {
		window.alert("Third-party login is not available");
	}
}
function register(ids) {
	if (!filled(ids)) return;
	window.saveValue("account", val("account"));
	window.info("Registered");
	window.back();
}
function initFind() {
	window.addNotification("pwdChanged", function () { window.back(); });
}
function next() {
	if (!filled(["account"])) return;
	window.saveValue("findAccount", val("account"));
	window.open("tc_changePwd_1.tml");
}
function changePwd() {
	if (!filled(["password", "password2"])) return;
	if (val("password") != val("password2")) {
		window.alert("The two passwords differ");
		return;
	}
	window.info("Password changed");
	window.postNotification("pwdChanged", "1");
	window.back();
}
