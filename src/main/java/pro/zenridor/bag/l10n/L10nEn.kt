package pro.zenridor.bag.l10n

/** English texts by Russian key; `tr` shows the key itself where an entry is missing. */
val en: Map<String, String> = mapOf()

/** English one/other forms by the Russian `one` key of `plural`. */
val enPlural: Map<String, Pair<String, String>> = mapOf()
