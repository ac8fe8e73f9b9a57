/*
 * Writes the composite key hash into the current node through an Updater on the composer, then
 * returns SetModifier so the caller sets the modifier next.
 */
package com.priratra.chengziqipao

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode

// The compiled Box's key setter; it returns the setter of the node's modifier.
object BoxKeyHashSetter {
    fun set(node: ComposeUiNode.Companion, composer: Composer, hash: Int, owner: Composer): ComposeUiNode.(Modifier) -> Unit {
        Updater<ComposeUiNode>(composer).set(hash, node.SetCompositeKeyHash)
        return node.SetModifier
    }
}
