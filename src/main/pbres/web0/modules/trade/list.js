// 委托 (en), 成交 (dl) or 持仓 (po) of the current trade account, as <body data-list> names it, asked
// through the app's trade bridge pbEWT: a query returns at once, the app then calls callback() with the
// answer's function number, and the page reads the rows with the query's *Re call. The columns are those
// of the app's own lists; an entrust that can still be cancelled offers 撤单 (wtCancelEntrust).
function name(r) { return r['64'] || r['63']; }
function side(r) { return (r['112'] == '0' ? '买' : '卖') + ({'0': '开', '1': '平', '2': '平今', '4': '强平'}[r['117']] || ''); }
function hold(r) { return r['112'] == '1' ? '空' : '多'; }
var LISTS = {
    en: {query: 'wtQueryEntrust', read: 'wtQueryEntrustRe', func: 6019, cols: {'合约': name, '买卖': side, '委托价': '129',
        '成交/委托': function (r) { return r['113'] + '/' + r['130']; }, '状态': '157', '时间': '159'}},
    dl: {query: 'wtQueryBargain', read: 'wtQueryBargainRe', func: 6013, cols: {'合约': name, '买卖': side, '成交价': '114',
        '成交量': '113', '时间': '116'}},
    po: {query: 'wtQueryStock', read: 'wtQueryStockRe', func: 6014, cols: {'合约': name, '多空': hold, '持仓': '135',
        '可用': '137', '均价': '136', '浮动盈亏': '141'}}
};
var list, cid = -1, rows = [];

function refresh() {
    list = LISTS[document.body.getAttribute('data-list')];
    cid = pbEWT.wtGetCurrentConnectionCID();
    pbEWT[list.query](cid, '{}');
}

function reload() {
    refresh();
}

function callback(message) {
    var d = typeof message == 'string' ? JSON.parse(message) : message;
    if (d.moduleId != 90002) {
        return;
    }
    if (d.functionNO == list.func) {
        rows = JSON.parse(pbEWT[list.read](cid) || '{}').data || [];
        show();
    } else if (d.functionNO == 6022) {
        document.getElementById('msg').textContent = d.errorCode < 0 ? d.jData['2'] : '撤单已提交';
        refresh();
    }
}

function show() {
    var html = '<tr>', c;
    for (c in list.cols) {
        html += '<th>' + c + '</th>';
    }
    for (var i = 0; i < rows.length; i++) {
        html += '</tr><tr>';
        for (c in list.cols) {
            var col = list.cols[c];
            html += '<td>' + (typeof col == 'string' ? rows[i][col] : col(rows[i])) + '</td>';
        }
        // status 3 filled, 4 cancelled, 5 partly filled and cancelled, e refused: no cancel
        if (list.func == 6019 && '345e'.indexOf(rows[i]['156']) < 0) {
            html += '<td><button onclick="cancel(' + i + ')">撤单</button></td>';
        }
    }
    document.getElementById('rows').innerHTML = html + '</tr>';
}

function cancel(i) {
    var r = rows[i];
    pbEWT.wtCancelEntrust(cid, JSON.stringify({'65': r['65'], '52': r['52'], '54': r['54'], '63': r['63']}));
}

window.onload = refresh;
