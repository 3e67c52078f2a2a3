function val(id) {
	return String(document.getElementById(id).getAttribute("value"));
}
function filled(ids) {
	for (var i = 0; i < ids.length; i++) {
		if (val(ids[i]).length == 0) {
			window.alert("请填写每一项");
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
	var sns = new SnsPlatform();
	sns.success = function (account) {
		window.saveValue("account", String(account));
		window.open("tc_main.tml");
	};
	sns.error = function (msg) { window.alert(String(msg)); };
	sns.login("sina");
}
function register(ids) {
	if (!filled(ids)) return;
	window.saveValue("account", val("account"));
	window.info("注册成功");
	window.back();
}
function initFind() {
	window.addNotification("pwdChanged", function () { window.back(); });
}
function next() {
	if (!filled(["account"])) return;
	window.open("tc_changePwd_1.tml");
}
function changePwd() {
	if (!filled(["password", "password2"])) return;
	if (val("password") != val("password2")) {
		window.alert("两次输入的密码不一致");
		return;
	}
	window.info("密码已修改");
	window.postNotification("pwdChanged", "1");
	window.back();
}
