/*
 * Hosts a web checkout page in a WebView and passes events between that page and FlutterBridge. On
 * create, the launching WebviewModel is flattened into a JSON request string and the model's URL
 * is loaded. When loading finishes, the request is pushed to the page through a handler named
 * after the uppercased KEY_EVENT extra. Named handlers let the page report its current page,
 * payment results, timeouts and share data, and most of them end in finishWithHandlerClose. Back
 * navigation branches on the page the web side last reported, and falls back to the launch event
 * while none has been reported.
 */
package org.zendarex.mobileapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject

class CheckoutWebActivity : Activity() {

    /**
     * Handler names, page identifiers and intent keys. Handlers and when branches compare these
     * strings exactly, so the values must match what the web page sends and expects.
     */
    companion object {
        const val PAGE_QUEUE = "queue"
        const val PAGE_STAGE = "stage"
        const val PAGE_SEAT = "seat"
        const val KEY_EVENT = "KEY_EVENT"
        const val KEY_PRODUCT_ID = "KEY_PRODUCT_ID"
        const val KEY_FLAG_QUEUE = "KEY_FLAG_QUEUE"
        const val KEY_QUEUE_RESULT = "KEY_QUEUE_RESULT"
        const val APP_CLOSE = "APP_CLOSE"
        const val BACK = "BACK"
        const val TOKEN_EXPIRED = "TOKEN_EXPIRED"
        const val REMOVE_SEAT = "REMOVE_SEAT"
        const val ACTION_OPEN_CONCERT_DETAIL = "OPEN_CONCERT_DETAIL"
        const val OPEN_DETAIL = "OPEN_DETAIL"
        const val SHOW_TITLE = "SHOW_TITLE"
        const val HIDE_TITLE = "HIDE_TITLE"
        const val WITHDRAW = "WITHDRAW"
        const val CONTENT_TICKET_PROTECT = "CONTENT_TICKET_PROTECT"
        const val PAYMENT_SUCCESS = "PAYMENT_SUCCESS"
        const val TIMEOUT = "TIMEOUT"
        const val TIMEOUT_VOUCHER = "TIMEOUT_VOUCHER"
        const val ACTION_URL = "ACTION_URL"
        const val CURRENT_PAGE = "CURRENT_PAGE"
        const val PAGE_CHECKOUT = "checkout"
        const val PAGE_RESERVE_CHECKOUT = "RESERVE_CHECKOUT"
        const val REFRESH_TOKEN = "REFRESH_TOKEN"
        const val SURVEY = "SURVEY"
        const val BACK_TO_STAGE = "BACK_TO_STAGE"
        const val COINS = "COINS"
        const val MERCHANDISE = "MD_CHECKOUT"
        const val LINE_PAY = "LINE_PAY"
        const val COMPLETED = "COMPLETED"
        const val REFEREAL_CODE = "REFEREAL_CODE"
        const val BOOKING_STORE = "BOOKING_STORE"
        const val SHARE_REF_CODE = "SHARE_REF_CODE"
        const val CARTID = "CART_ID"



        /**
         * The model goes under KEY_PRODUCT_ID and is read back with getParcelableExtra. The event
         * string picks the handler that receives the checkout request, and it also sets back
         * behaviour until the page reports a page.
         */
        fun createIntent(context: Context, model: WebviewModel, event: String): Intent {
            val intent = Intent(context, CheckoutWebActivity::class.java)
            intent.putExtra(KEY_PRODUCT_ID, model)
            intent.putExtra(KEY_EVENT, event)
            return intent
        }
    }

    lateinit var webView: WebViewWarpContent
    lateinit var imgBack: ImageView
    lateinit var tvNevTitle: TextView
    lateinit var appBar: FrameLayout
    private var popupQuestion:PopupQuestion? = null
    /**
     * Stays empty until the page calls CURRENT_PAGE. handleCloseView, showAlertDialog and the
     * confirm listener all branch on it.
     */
    private var currentPageWebview = ""
    /**
     * Filled by buildCheckoutRequest and sent in onPageFinished. It stays empty if the intent
     * carried no KEY_PRODUCT_ID.
     */
    var checkoutRequest = ""
    var productName = ""
    var webviewUrl = ""
    /**
     * Only the exact value "th" gives Thai dialog text; any other value gives English.
     */
    var language = "th"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_webview)
        webView = findViewById(R.id.webView)
        imgBack = findViewById(R.id.imgBack)
        tvNevTitle = findViewById(R.id.tvNevTitle)
        appBar = findViewById(R.id.appBar)
        popupQuestion = PopupQuestion(this)
        // initObj must run before initView because it sets productName and webviewUrl, which
        // initView uses for the title and the page load. Handlers are also registered before the
        // page starts loading.
        initObj()
        initView()
        initListener()
    }

    private fun initObj() {
        webView.disableJavascriptAlertBoxSafetyTimeout(true)
        // The payload's string form is parsed as OrderInfo in checkResponseOrder.
        webView.registerHandler(PAYMENT_SUCCESS) { data: Any, _: CallBackFunction? ->
            this.checkResponseOrder(data.toString())
        }

        // Both timeout handlers ignore the payload and close the screen.
        webView.registerHandler(TIMEOUT) { data: Any, _: CallBackFunction? ->
            finishWithHandlerClose()
        }

        webView.registerHandler(TIMEOUT_VOUCHER) { data: Any, _: CallBackFunction? ->
            finishWithHandlerClose()
        }

        webView.registerHandler(TOKEN_EXPIRED) { data: Any, _: CallBackFunction? ->
            FlutterBridge.tokenExpired()
        }

        webView.registerHandler(BACK) { data: Any, _: CallBackFunction? ->
            handleCloseView()
        }

        webView.registerHandler(ACTION_OPEN_CONCERT_DETAIL) { data: Any, _: CallBackFunction? ->
            this.openConcertDetail(data.toString())
        }

        webView.registerHandler(CARTID) { data: Any, _: CallBackFunction? ->
            println(data)
        }

        webView.registerHandler(REFRESH_TOKEN) { data: Any, _: CallBackFunction? ->
            println(data)
            // Only a String payload is forwarded to FlutterBridge; payloads of any other type are
            // logged and dropped.
            if(data is String) {
                FlutterBridge.refreshToken(data)
            }
        }

        webView.registerHandler(ACTION_URL) { value: Any, _: CallBackFunction? ->
            launchUri(value.toString())
        }

        // -CURRENT_PAGE Action แจ้ง Page ปัจจุบันของหน้าเว็บนั้นๆ เพื่อ MOBILE ไว้กดปุ่ม Back device
        webView.registerHandler(CURRENT_PAGE) { data: Any, _: CallBackFunction? ->
            if(data is String) {
                updateCurrentPage(data)
                println("Current page $data")
            }
        }


        webView.registerHandler(SHARE_REF_CODE) { data: Any, _: CallBackFunction? ->
            println("SHARE_REF_CODE $data")
            // The payload is turned into text and parsed as ShareResponse whatever its type. The
            // type checks below only log.
            checkShareResponseFromWeb(data.toString())
            if (data is String) {
                // is a String
            } else if (data is Map<*, *>) {
                println("SHARE_REF_CODE is map $data")
            } else {
                println("SHARE_REF_CODE not  $data")
            }

        }

        webView.registerHandler(COMPLETED) { data: Any, _: CallBackFunction? ->
            finishWithHandlerClose()
        }

        // OPEN_DETAIL and HIDE_TITLE both hide the app bar, and only SHOW_TITLE brings it back.
        webView.registerHandler(OPEN_DETAIL) { data: Any, _: CallBackFunction? ->
            appBar.visibility = View.GONE
        }

        webView.registerHandler(SHOW_TITLE) { data: Any, _: CallBackFunction? ->
            appBar.visibility = View.VISIBLE
        }

        webView.registerHandler(HIDE_TITLE) { data: Any, _: CallBackFunction? ->
            appBar.visibility = View.GONE
        }

        // finish() only schedules destruction, so the FlutterBridge call after it still runs.
        webView.registerHandler(WITHDRAW) { data: Any, _: CallBackFunction? ->
            finishWithHandlerClose()
            FlutterBridge.flutterWithdraw()
        }

        webView.registerHandler(CONTENT_TICKET_PROTECT) { data: Any, _: CallBackFunction? ->
            FlutterBridge.openContentTicketProtect(data.toString())
        }


        // Without this extra the request stays empty, the URL stays "" and language stays "th".
        if (intent.hasExtra(KEY_PRODUCT_ID)) {
            buildCheckoutRequest(
                intent.getParcelableExtra(KEY_PRODUCT_ID)
            )
        }

    }

    private fun updateCurrentPage(currentPage: String) {
        this.currentPageWebview = currentPage
    }

    /**
     * Five keys are always written: webview, a, r, lang and currency_code. Gson's addProperty
     * stores a null value as JsonNull, so those keys appear even when the model lacks them. Each
     * later field is added only when non-null, so it is otherwise absent. Example: a model with
     * token t, refresh r, lang en, currency THB and a productId, and nothing else, gives
     * {"webview":"1","a":"t","r":"r","lang":"en","currency_code":"THB","product_id":…}. Keys
     * appear in insertion order.
     */
    private fun buildCheckoutRequest(model: WebviewModel?) {
        val request = JsonObject()
        webviewUrl = model?.webviewUrl ?: ""
        // With a null model the title becomes "Payment".
        productName = model?.name ?: "Payment"
        language = model?.lang ?: "th"

        request.addProperty("webview", "1")
        request.addProperty("a", model?.token)
        request.addProperty("r", model?.refresh)
        request.addProperty("lang", model?.lang)
        request.addProperty("currency_code", model?.currency)

        if (model?.queue != null) {
            request.addProperty("queue", model.queue)
        }
        if (model?.productId != null) {
            request.addProperty("product_id", model.productId)
        }
        if (model?.storeId != null) {
            request.addProperty("store_id", model.storeId)
        }
        if (model?.promoCode != null) {
            request.addProperty("promocode", model.promoCode)
        }

        if (model?.useCoins != null) {
            request.addProperty("use_coins", model.useCoins)
        }

        if (model?.cartId != null) {
            request.addProperty("cart_id", model.cartId)
        }

        if (model?.tcca != null) {
            request.addProperty("tcca", model.tcca)
        }
        if (model?.select != null) {
            request.addProperty("select", model.select)
        }
        if (model?.callback != null) {
            request.addProperty("callback", model.callback)
        }
        if (model?.date != null) {
            request.addProperty("date", model.date)
        }
        if (model?.time != null) {
            request.addProperty("time", model.time)
        }
        if (model?.variantId != null) {
            request.addProperty("variant_id", model.variantId)
        }
        if (model?.action != null) {
            request.addProperty("action", model.action)
        }

        // Serialized once here. onPageFinished re-sends this same string on every finished load.
        checkoutRequest = request.toString()
    }

    /**
     * Every path closes the screen and reports payment success. Malformed JSON lands in the catch
     * and reports order id 0, and a missing orderId also reports 0.
     */
    private fun checkResponseOrder(dataResponse: String) {
        try {
            val response = Gson().fromJson(dataResponse, OrderInfo::class.java)
            finishWithHandlerClose()
            FlutterBridge.paymentSuccess(response.orderId ?: 0)
        } catch (ex: Exception) {
            finishWithHandlerClose()
            FlutterBridge.paymentSuccess(0)
        }
    }

    /**
     * Gson fills these by the JSON names url and text. Only url is passed on.
     */
    data class ShareResponse(
        val url: String,
        val text: String
    )

    // webview call flutter
    fun checkShareResponseFromWeb(dataResponse: String) {
        /**
         * Parse errors are caught and logged, and then nothing is shared.
         */
        try {

            val response = Gson().fromJson(dataResponse, ShareResponse::class.java)
            FlutterBridge.shareRefCode(response.url)
        } catch (ex: Exception) {
            print("checkShareResponseFromWeb $ex")
        }
    }

    /**
     * Any activity that handles ACTION_VIEW for the URI may open it. If none exists, the error is
     * logged and this screen stays as it is. Only ActivityNotFoundException is caught here.
     */
    fun launchUri(uriString: String) {
        val uri = Uri.parse(uriString)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (ex: ActivityNotFoundException) {
            print("launchUri $ex")
        }
    }

    private fun initView() {
        tvNevTitle.text = productName
        // set our web view client
        webView.webViewClient = object : WebViewClient() {
            // URLs starting with the custom scheme prefix are handed to launchUri. Returning true
            // keeps the WebView from loading them, and all other URLs take the default path.
            override fun shouldOverrideUrlLoading(view: WebView?, urlString: String?): Boolean {
                println("onRedirect! URL: $urlString")
                if (urlString != null) {
                    if (urlString.startsWith("ascendmoney:")) {
                        launchUri(urlString)
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, urlString)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                println("onPageFinished! URL: $url")
                // The uppercased launch event names the page handler. For example, the event
                // "seat" calls handler "SEAT" with the checkout request. This runs on every
                // finished load, so each in-view navigation sends the request again.
                val flagActionEvent = intent.getStringExtra(KEY_EVENT)
                println("--------------- Checkout request ----------------")
                println(checkoutRequest)
                webView.callHandler(flagActionEvent?.uppercase(), checkoutRequest)
            }
        }
        webView.loadDataUrl(webviewUrl)
    }


    private fun initListener() {
        imgBack.setOnClickListener {
            handleCloseView()
        }
    }

    override fun onBackPressed() {
        handleCloseView()
    }

    /**
     * Shared by the device back key, the toolbar back icon and the BACK handler. While no page is
     * reported, the launch event decides. Example: launched with "COINS", it closes at once. Once
     * the page reports "seat", it sends BACK_TO_STAGE and stays open. Once the page reports
     * "checkout", it shows the confirmation dialog.
     */
    private fun handleCloseView() {
        if (currentPageWebview.isBlank()) {
            val flagActionEvent = intent.getStringExtra(KEY_EVENT)
            when(flagActionEvent) {
                MERCHANDISE, SURVEY, COINS, REFEREAL_CODE -> {
                    finishWithHandlerClose()
                    return
                }
                PAGE_SEAT -> {
                    // Asks the page to step back through BACK_TO_STAGE instead of closing the
                    // activity.
                    webView.callHandler(BACK_TO_STAGE)
                    return
                }
                else -> showAlertDialog()
            }
        } else {
            when (currentPageWebview) {
                SURVEY, COINS, MERCHANDISE, REFEREAL_CODE -> {
                    finishWithHandlerClose()
                }
                PAGE_SEAT -> {
                    webView.callHandler(BACK_TO_STAGE)
                }
                else -> showAlertDialog()
            }
        }

    }

    /**
     * Every close path in this class goes through here. The page receives APP_CLOSE before the
     * activity finishes.
     */
    private fun finishWithHandlerClose() {
        webView.callHandler(APP_CLOSE)
        this.finish()
    }

    /**
     * Closes first, then asks FlutterBridge to open the detail for the given id. If that call
     * throws, the catch closes again.
     */
    private fun openConcertDetail(eventId: String) {
        try {
            finishWithHandlerClose()
            FlutterBridge.openConcertDetail(eventId)
        } catch (ex: Exception) {
            finishWithHandlerClose()
        }
    }

    /**
     * Text is chosen from the reported page and the language. Queue, stage and booking store get
     * the reservation-cancel message with a Warning title. Checkout and reserve-checkout get the
     * order-cancel message with a Cancel Order title. Any other page, including a blank one, gets
     * the order-cancel message with a Warning title.
     */
    private fun showAlertDialog() {
        val thaiMessageCancelTransactionReserve = "คุณต้องการจะยกเลิกคำสั่งซื้อนี้?"
        val enMessageCancelTransactionReserve = "Do you want to cancel this order?"
        val title: String
        val isThai = (language=="th")
        val message = when (currentPageWebview) {
            PAGE_QUEUE, PAGE_STAGE, BOOKING_STORE -> {
                if(isThai) "คุณต้องการยกเลิกการจองหรือไม่"
                else "Are you sure want to cancel this reservation?"

            }
            PAGE_CHECKOUT, PAGE_RESERVE_CHECKOUT -> {
                if(isThai) thaiMessageCancelTransactionReserve
                else enMessageCancelTransactionReserve
            }
            else -> {
                if(isThai) thaiMessageCancelTransactionReserve
                else enMessageCancelTransactionReserve
            }
        }

        title = when (currentPageWebview) {
            PAGE_CHECKOUT, PAGE_RESERVE_CHECKOUT ->
                if(isThai) "ยกเลิกคำสั่งซื้อ"
                else "Cancel Order"
            else ->
                if(isThai) "แจ้งเตือน"
                else "Warning"
        }
        // A new full-screen popup is built on each call. Its confirm button is wired to
        // HandleConfirmCancelTicketListener.
        val popupQuestion = PopupQuestion(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        popupQuestion.setTitle(title)
        popupQuestion.setMessage(message)
        popupQuestion.setListener(HandleConfirmCancelTicketListener())
        popupQuestion.setButtonConfirmTitle(if(isThai) "ยืนยัน" else "Confirm")
        popupQuestion.setButtonCancelTitle(if(isThai) "ยกเลิก" else "Cancel")
        popupQuestion.show()
    }

    /**
     * Reads currentPageWebview when confirm is tapped, not when the dialog opened. Every branch
     * ends in finishWithHandlerClose. Queue also sets RESULT_CANCELED for the caller. Stage and
     * booking store first send REMOVE_SEAT to the page.
     */
    inner class HandleConfirmCancelTicketListener: PopupQuestionListener {
        override fun onClickOk() {
            when(currentPageWebview) {
                PAGE_CHECKOUT -> {
                    finishWithHandlerClose()
                }
                PAGE_QUEUE -> {
                    this@CheckoutWebActivity.setResult(Activity.RESULT_CANCELED)
                    finishWithHandlerClose()
                }
                PAGE_STAGE -> {
                    webView.callHandler(REMOVE_SEAT)
                    finishWithHandlerClose()
                }
                PAGE_RESERVE_CHECKOUT -> {
                    finishWithHandlerClose()
                }
                BOOKING_STORE -> {
                    webView.callHandler(REMOVE_SEAT)
                    finishWithHandlerClose()
                }
                else -> {
                    finishWithHandlerClose()
                }
            }
        }
    }

    /**
     * Notifies FlutterBridge on every destruction, whichever path closed the activity, and does so
     * before the superclass teardown.
     */
    override fun onDestroy() {
        FlutterBridge.flutterActiveScreen()
        super.onDestroy()
    }
}
