package pro.zenridor.bag.tunnel

import pro.zenridor.bag.data.api.FreePlan
import pro.zenridor.bag.data.api.Notice
import pro.zenridor.bag.data.api.SpecialQuota
import pro.zenridor.bag.data.api.Status
import pro.zenridor.bag.data.api.UpdateInfo

import kotlinx.coroutines.flow.MutableStateFlow

// Демо-режим: подмена состояний для скриншотов. Сцена задаётся через [scene]; null — без изменений.
object DemoMode {
    // Текущая демо-сцена (null — демо выключено).
    val scene = MutableStateFlow<String?>(null)

    // Фейковый статус строится через copy реального, поэтому остальные поля сохраняются.
    // Неизвестная сцена или null → реальный статус без изменений.
    fun apply(s: Status): Status = when (scene.value as String?) {
        "recovering" -> s.copy(state = "recovering", connected = false, reason = "", detail = "")
        "degraded" -> s.copy(state = "degraded", connected = true)
        "special-out" -> s.copy(state = "connected", connected = true, whitelist = true,
            special = SpecialQuota(usedBytes = 5_000_000_000L, limitBytes = 5_000_000_000L, resetsAt = "2026-12-04T00:00:00Z", exhausted = true))
        "special" -> s.copy(state = "connected", connected = true, whitelist = true,
            special = SpecialQuota(usedBytes = 1_300_000_000L, limitBytes = 5_000_000_000L, resetsAt = "2026-12-04T00:00:00Z"))
        "waiting" -> s.copy(state = "recovering", reason = "no_network", connected = false, resuming = true)
        "update-required" -> s.copy(update = UpdateInfo(
            platform = "android",
            current = s.version.ifEmpty { "0.4.43" },
            latest = "0.5.0",
            url = "https://vpn-downloads.example/download",
            required = true,
            available = true,
        ))
        // обычное доступное обновление
        "update" -> s.copy(update = UpdateInfo(
            platform = "android",
            current = s.version.ifEmpty { "0.4.43" },
            latest = "0.5.0",
            url = "https://vpn-downloads.example/download",
            note = "Быстрее подключение и новый вид кнопки",
            available = true,
        ))
        "switching" -> s.copy(state = "switching", connected = true)
        else -> s
    }

    // Демо-сцены свободного тарифа: free-near — близко к лимиту, free-out — лимит исчерпан.
    fun applyFree(p: FreePlan): FreePlan = when (scene.value as String?) {
        "free-near" -> p.copy(usedBytes = 4_200_000_000L, limitBytes = 5_000_000_000L,
            resetsAt = "2026-12-08T00:00:00Z", active = true)
        "free-out" -> p.copy(usedBytes = 5_000_000_000L, limitBytes = 5_000_000_000L,
            resetsAt = "2026-12-08T00:00:00Z", active = true)
        else -> p
    }

    // Демо-уведомления для сцены notices; в остальных случаях null.
    val notices: List<Notice>?
        get() = if (scene.value == "notices") listOf(
            Notice("demo-1", "2026-12-03T12:40:00Z", "Новое устройство в аккаунте",
                "«Xiaomi TV A Pro». Если это не вы — отвяжите его в «Устройствах».", level = "security"),
            Notice("demo-2", "2026-12-03T11:00:00Z", "Подписка заканчивается",
                "Осталось 3 дня. Продлите, чтобы не потерять доступ.", level = "warn"),
            Notice("demo-3", "2026-12-02T18:00:00Z", "Новые серверы в Швеции",
                "Добавили два сервера — пинг из Москвы ниже 40 мс.", level = "info"),
        ) else null
}
