/*
 * Ad loader built entirely on BaseAdLoader's behaviour.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.internal.AdLoadParamsExt

class AdLoadRequest(loadParams: AdLoadParamsExt) : BaseAdLoader(loadParams)
