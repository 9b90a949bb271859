/*
 * Copies the three route parameters from the intent extras into an RNActivity's fields.
 */
package com.zenretec.rn

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.app.core.ARouterFacade

/**
 * Fills the @Autowired fields of [RNActivity] from its intent extras; found by ARouter through its class name.
 */
class `RNActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouterFacade.getInstance()
            .getService(SerializationService::class.java)
        // target must be a non-null RNActivity, or the cast throws.
        val substitute = target as RNActivity
        // Each field keeps its current value when the key is missing, through getString's default,
        // or when the intent has no extras bundle, through the Elvis fallback.
        substitute.pageTag = substitute.intent
            .extras?.getString("pageTag", substitute.pageTag)
            ?: substitute.pageTag
        substitute.pageFrom = substitute.intent
            .extras?.getString("pageFrom", substitute.pageFrom)
            ?: substitute.pageFrom
        substitute.extras = substitute.intent
            .extras?.getString("extras", substitute.extras)
            ?: substitute.extras
    }
}
