/*
 * Sets the current node's measure policy and then its resolved composition locals, both through
 * one Updater over the composer passed in; the owner parameter is not read.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode

// The compiled Box's first node setters: its measure policy, then its locals.
object BoxPolicySetter {
    fun set(node: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, owner: Composer, locals: CompositionLocalMap) {
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(policy, node.SetMeasurePolicy)
        updater.set(locals, node.SetResolvedCompositionLocals)
    }
}
