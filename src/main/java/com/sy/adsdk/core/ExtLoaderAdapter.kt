/*
 * Concrete BaseAdLoader built from AdLoadParamsExt that adds no behaviour of its own.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.internal.AdLoadParamsExt

class ExtLoaderAdapter(loadParams: AdLoadParamsExt) : BaseAdLoader(loadParams)
