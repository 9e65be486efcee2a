// Called by PrivacyActivity after the page has loaded (evaluateJavascript).
function fill(cls, text) {
    var list = document.getElementsByClassName(cls);
    for (var i = 0; i < list.length; i++) { list[i].textContent = text; }
}
function setCompany(name) { fill("company", name); }
function textModify(appName) { fill("app-name", appName); }
function setQQ(qq) { fill("qq", qq); }
function setNotice(text) {
    var el = document.getElementById("notice");
    el.textContent = text;
    el.style.display = text ? "block" : "none";
}
