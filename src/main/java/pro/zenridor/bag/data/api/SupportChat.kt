package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

// ===== Поддержка =====
@Serializable
data class SupportChat(
    val messages: List<SupportMessage> = emptyList(),
    val agentTyping: Boolean = false
)
