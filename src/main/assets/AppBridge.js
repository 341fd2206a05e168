(function () {
    if (window.AppBridge_js) return;
    var callbacks = {}, handlers = {}, seq = 0;
    window.AppBridge_js = {
        callHandler: function (name, data, callback) {
            var id = 'cb_' + (++seq);
            if (callback) callbacks[id] = callback;
            if (data == null) data = '';
            else if (typeof data !== 'string') data = JSON.stringify(data);
            window.AppBridge.call(name, data, id);
        },
        onResponse: function (id, data) {
            var cb = callbacks[id];
            delete callbacks[id];
            if (cb) cb(data);
        },
        registerHandler: function (name, fn) {
            handlers[name] = fn;
        },
        _handleFromApp: function (name, data, id) {
            var fn = handlers[name];
            if (!fn) return;
            fn(data, function (result) {
                if (id) window.AppBridge.respond(id, typeof result === 'string' ? result : JSON.stringify(result));
            });
        }
    };
    var e = document.createEvent('Events');
    e.initEvent('AppBridgeReady', false, false);
    document.dispatchEvent(e);
})();
