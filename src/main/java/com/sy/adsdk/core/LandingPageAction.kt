/*
 * Callable action that opens the request ad's landing page through the request's download
 * controller.
 */
package com.sy.adsdk.core

class LandingPageAction(val request: OpenRequest) : Function0<Unit> {
    override fun invoke() {
        request.downloadController
            .openLandingPage(request.context, request.ad.landingPage, true)
    }
}
