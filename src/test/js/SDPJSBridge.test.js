// Runs the page-side bridge script against the URLs and commands that WebViewJsBridge reads and sends.
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const path = require('node:path');
const vm = require('node:vm');

const script = fs.readFileSync(path.join(__dirname, '../../main/assets/SDPJSBridge.js'), 'utf8');

function loadPage(onReady) {
    const signals = [];
    const iframe = {style: {}, set src(url) { signals.push(url); }};
    const document = Object.assign(new EventTarget(), {createElement: () => iframe, documentElement: {appendChild() {}}});
    const window = {document, Event};
    window.window = window;
    vm.createContext(window);
    if (onReady) {
        document.addEventListener('SDPJSBridgeReady', () => onReady(window.SDPJSBridge));
    }
    vm.runInContext(script, window);
    // What the Java side reads back from a fetchQueue() signal.
    const fetchQueue = () => {
        vm.runInContext('SDPJSBridge.fetchQueue()', window);
        const url = signals[signals.length - 1];
        assert.ok(url.startsWith('sdpbridge://return/fetchQueue/'));
        return JSON.parse(decodeURIComponent(url.substring('sdpbridge://return/fetchQueue/'.length)));
    };
    return {window, signals, fetchQueue, run: (code) => vm.runInContext(code, window)};
}

test('a page call is queued, signalled, fetched and answered through its callback', () => {
    const page = loadPage();
    const answers = [];
    page.window.SDPJSBridge.callHandler('Toast', {message: 'Saved & done'}, (data) => answers.push(data));
    assert.deepStrictEqual(page.signals, ['sdpbridge://__SDP_WVJB_QUEUE_MESSAGE__']);
    const queue = page.fetchQueue();
    assert.strictEqual(queue.length, 1);
    assert.strictEqual(queue[0].handlerName, 'Toast');
    assert.deepStrictEqual(queue[0].data, {message: 'Saved & done'});
    assert.deepStrictEqual(page.fetchQueue(), []);

    // The command exactly as WebViewJsBridge.dispatchMessage escapes it.
    page.run("SDPJSBridge.handleMessageFromNative('{\\\"responseId\\\":\\\"" + queue[0].callbackId
        + "\\\",\\\"responseData\\\":{\\\"retCode\\\":\\\"1\\\",\\\"retMsg\\\":\\\"it\\'s ok\\\"}}');");
    assert.deepStrictEqual(JSON.parse(JSON.stringify(answers)), [{retCode: '1', retMsg: "it's ok"}]);
    page.run("SDPJSBridge.handleMessageFromNative('{\\\"responseId\\\":\\\"" + queue[0].callbackId + "\\\"}');");
    assert.strictEqual(answers.length, 1);
});

test('an app call reaches the registered page handler, whose reply goes back by callback id', () => {
    const page = loadPage();
    page.window.SDPJSBridge.registerHandler('refresh', (data, reply) => reply({reason: data.reason, done: true}));
    page.run("SDPJSBridge.handleMessageFromNative('{\\\"callbackId\\\":\\\"objc_cb_1\\\",\\\"data\\\":{\\\"reason\\\":\\\"resume\\\"},\\\"handlerName\\\":\\\"refresh\\\"}');");
    assert.deepStrictEqual(page.fetchQueue(), [{responseId: 'objc_cb_1', responseData: {reason: 'resume', done: true}}]);
});

test('a startup message sent right after the script reaches a handler registered on SDPJSBridgeReady', () => {
    const page = loadPage((bridge) => bridge.registerHandler('welcome', (data, reply) => reply({seen: data.user})));
    page.run("SDPJSBridge.handleMessageFromNative('{\\\"callbackId\\\":\\\"objc_cb_3\\\",\\\"data\\\":{\\\"user\\\":\\\"ann\\\"},\\\"handlerName\\\":\\\"welcome\\\"}');");
    assert.deepStrictEqual(page.fetchQueue(), [{responseId: 'objc_cb_3', responseData: {seen: 'ann'}}]);
});

test('a message without a handler name goes to the default handler; an unknown name is dropped', () => {
    const page = loadPage();
    const seen = [];
    page.window.SDPJSBridge.defaultHandler = (data) => seen.push(data);
    page.window.SDPJSBridge.handleMessageFromNative(JSON.stringify({data: 'hello'}));
    page.window.SDPJSBridge.handleMessageFromNative(JSON.stringify({handlerName: 'missing', data: 'x', callbackId: 'objc_cb_2'}));
    assert.deepStrictEqual(seen, ['hello']);
    assert.deepStrictEqual(page.fetchQueue(), []);
});
