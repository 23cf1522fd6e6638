package pro.zenridor.bag.presentation.settings

import pro.zenridor.bag.l10n.tr

/**
 * Any key other than auto, day or night, including an unknown one, gets the "Фирменная" title;
 * unlike setting labels, these titles are not passed through tr.
 */
private fun themeTitle(theme: String): String = when (theme) {
    "auto" -> "Авто: день или ночь, как в системе"
    "day" -> "День"
    "night" -> "Ночь"
    else -> "Фирменная"
}

// Translated label for a setting key; null when the key has no label.
private fun userSetLabel(key: String): String? = when (key) {
    "tunnel.dns" -> tr("DNS в туннеле")
    "tunnel.dpi" -> tr("Фрагментация")
    "tunnel.mux" -> tr("Мультиплекс")
    "split.russiaDirect" -> tr("Российские сайты напрямую")
    "autoConnect" -> tr("Подключаться при запуске")
    "split.enabled" -> tr("Сайты мимо туннеля: включены или нет")
    "apps" -> tr("Приложения мимо туннеля из списка BAG")
    "lanAllowed" -> tr("Доступ к локальной сети")
    "tunnel.ipMode" -> tr("Протокол IP")
    "tunnel.awgPort" -> tr("Порт AmneziaWG")
    else -> null
}
