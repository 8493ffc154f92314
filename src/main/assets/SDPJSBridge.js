;(function (window) {
    var SCHEME = 'sdpbridge://';
    var QUEUE_HAS_MESSAGE = SCHEME + '__SDP_WVJB_QUEUE_MESSAGE__';
    var FETCH_QUEUE = SCHEME + 'return/fetchQueue/';

    var document = window.document;
    var messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);

    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    // The native side reads these navigations in shouldOverrideUrlLoading.
    function signal(url) {
        messagingIframe.src = url;
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        signal(QUEUE_HAS_MESSAGE);
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    // Hands the queued messages to the native side, URL-encoded, and empties the queue.
    function fetchQueue() {
        var messageQueueString = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        signal(FETCH_QUEUE + encodeURIComponent(messageQueueString));
    }

    // A response to one of the page's calls, or a call from the native side to a page handler.
    function handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            if (!responseCallback) {
                return;
            }
            delete responseCallbacks[message.responseId];
            responseCallback(message.responseData);
            return;
        }
        var reply = function () {};
        if (message.callbackId) {
            var callbackResponseId = message.callbackId;
            reply = function (responseData) {
                doSend({responseId: callbackResponseId, responseData: responseData});
            };
        }
        var handler = message.handlerName ? messageHandlers[message.handlerName] : SDPJSBridge.defaultHandler;
        if (handler) {
            handler(message.data, reply);
        }
    }

    var SDPJSBridge = window.SDPJSBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        fetchQueue: fetchQueue,
        handleMessageFromNative: handleMessageFromNative,
        defaultHandler: null
    };

    // Dispatched synchronously, so a page's listener registers its handlers before the app's startup messages,
    // which the app sends right after this script, run.
    document.dispatchEvent(new Event('SDPJSBridgeReady'));
})(window);
