// The orders of type TYPE (1 condition, 2 stop-loss/take-profit) on the cloud condition server that the
// app's settings name (PbKey_Condition_ServerUrl), asked through pbEWS with the requests of the app's own
// condition pages (android/<jgid>/..., the cloud user's uid and sid in the head); the app calls callback()
// with the answer of the request's number, base64 in jData. The trade account is the one bound to the
// cloud user (pbEWT's cloud-trade calls; wtStartYunTradeCheck starts the app's binding).
var STATUS = {'21': '已过期', '22': '监控中', '23': '已暂停', '24': '已触发', '25': '已委托', '26': '已废弃'};
var cid = -1, bindId = '', asked = {}, rows = [], edited = null, contract = {};

function $(id) { return document.getElementById(id); }
function val(id) { return $(id).value; }
function show(text) { $('msg').textContent = text; }

// the route's query, as #/slAdd?hqMarket=2100&hqCode=m2605
function query() {
    var q = {};
    (location.hash.split('?')[1] || '').split('&').forEach(function (p) {
        q[p.split('=')[0]] = decodeURIComponent(p.split('=')[1] || '');
    });
    return q;
}

function bind() {
    cid = pbEWT.wtGetCurrentConnectionCID();
    bindId = pbEWT.wtGetYunTradeUserId(cid);
    if (!bindId) {
        pbEWT.wtStartYunTradeCheck();
        show('交易账号未绑定云服务，绑定后请重新打开');
    }
    return bindId;
}

function ask(method, path, body, done) {
    var head = JSON.parse(pbESYS.getCloudReqAuthInfo() || '{}');
    head.uid = pbESYS.getAppCertifyInfo('PbKey_H5_Home_Auth_UserId');
    head.sid = pbESYS.getAppCertifyInfo('PbKey_H5_Home_Auth_Token');
    var url = pbESYS.getPublicData('PbKey_Condition_ServerUrl').replace(/\/?$/, '/android/') + pbESYS.getDeviceInfoByKey('jgid') + '/';
    asked[pbEWS.webServiceRequest(url + path, method, body ? JSON.stringify(body) : '', 0, JSON.stringify(head))] = done;
}

function callback(message) {
    var d = typeof message == 'string' ? JSON.parse(message) : message, done = asked[d.requestNO];
    if (d.moduleId == 90002 && window.traded) {
        traded(d);
    } else if (!d.moduleId && done) {
        delete asked[d.requestNO];
        var a = d.errCode ? {msg: d.errMsg || '云服务器连接失败，请稍后重试'} : JSON.parse(decodeURIComponent(escape(atob(d.jData))));
        a.code == '0' ? done(a) : show(a.msg);
    }
}

function listPath(more) {
    return 'condition/list?start=0&size=10000&type=' + TYPE + (more || '') + '&platform=1&bindId=' + bindId;
}

// the orders, with the page's columns COLS (each of the order and its content) and their commands
function list() {
    ask('GET', listPath(), null, function (a) {
        rows = a.result.list;
        var html = '<tr><th>' + Object.keys(COLS).join('</th><th>') + '</th></tr>';
        rows.forEach(function (r, i) {
            var v = JSON.parse(r.conditionValue), on = r.status == '22';
            html += '<tr><td>' + Object.keys(COLS).map(function (c) { return COLS[c](r, v); }).join('</td><td>') + '</td><td>'
                + (on || r.status == '23' ? '<button onclick="command(' + i + ", '" + (on ? 'stop' : 'start') + '\')">' + (on ? '暂停' : '启动')
                + '</button><a href="' + EDIT + r.id + '">修改</a>' : '') + '<button onclick="command(' + i + ', \'delete\')">删除</button></td></tr>';
        });
        $('rows').innerHTML = html;
    });
}

function command(i, what) {
    ask('PUT', 'condition/status/' + rows[i].id, {command: what, type: what == 'delete' ? '1' : TYPE, clientInfo: pbESYS.getDeviceJsonInfo('')}, function (a) {
        show(a.msg);
        list();
    });
}

// the contract of the query (quote hqMarket/hqCode or trade wtMarket/wtCode): both codes and its name
function contractOf(q) {
    var c = {hqMarket: q.hqMarket, hqCode: q.hqCode, wtMarket: q.wtMarket, wtCode: q.wtCode};
    if (q.wtCode) {
        var h = JSON.parse(pbEWT.wtGetHQInfo(q.wtCode, q.wtMarket));
        c.hqMarket = '' + h.HQMarket;
        c.hqCode = h.HQCode;
    } else {
        var w = JSON.parse(pbEHQ.hqGetWTInfo(q.hqCode, q.hqMarket, cid) || '{}');
        c.wtMarket = w.WTMarket;
        c.wtCode = w.WTCode;
    }
    c.name = JSON.parse(pbEHQ.getHQInfo(c.hqCode, c.hqMarket)).name;
    return c;
}

function contracts() {
    return [{ExchangeCode: contract.wtMarket, ContractCode: contract.wtCode, MarketID: +contract.hqMarket, PBCode: contract.hqCode}];
}

// the form of the first listed order that match holds: its contract, and its content to fill
function edit(more, match, fill) {
    ask('GET', listPath(more), null, function (a) {
        edited = a.result.list.filter(match)[0];
        if (!edited) {
            return show('条件单不存在');
        }
        var v = JSON.parse(edited.conditionValue), k = v.Contracts[0];
        contract = {hqMarket: '' + k.MarketID, hqCode: k.PBCode, wtMarket: k.ExchangeCode, wtCode: k.ContractCode, name: edited.contractname};
        fill(v);
    });
}

// creates the order, or revises the one edited, with its content v; then lists the orders
function submit(v) {
    var body = {conditionValue: JSON.stringify(v), type: TYPE, contractName: contract.name, bindID: bindId, name: contract.name,
        clientInfo: pbESYS.getDeviceJsonInfo('')};
    if (edited) {
        body.status = edited.status;
    }
    ask(edited ? 'PUT' : 'POST', 'condition/detail' + (edited ? '/' + edited.id : ''), body, function (a) {
        show(a.msg);
        location.hash = '#/mobileList/1';
    });
}

window.onload = window.onhashchange = function () {
    edited = null;
    $('rows').innerHTML = '';
    if (bind()) {
        route(location.hash.split('?')[0], query());
    }
};
