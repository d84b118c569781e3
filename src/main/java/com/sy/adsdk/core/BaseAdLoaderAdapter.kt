/*
 * Abstract base that hands an AdCodeConfig straight to AdnBaseAdLoader and adds nothing else.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.internal.AdCodeConfig
import com.sy.adsdk.api.mediation.AdnBaseAdLoader

abstract class BaseAdLoaderAdapter(adConfig: AdCodeConfig) : AdnBaseAdLoader(adConfig)
