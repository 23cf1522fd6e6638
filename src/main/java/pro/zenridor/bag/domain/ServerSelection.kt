package pro.zenridor.bag.domain

/** Выбор сервера для коннекта. */
sealed interface ServerSelection {
    /** Автовыбор сервера. */
    data object Auto : ServerSelection
    /** Выбор по ISO-коду страны. */
    data class Country(val code: String) : ServerSelection
    /** Конкретный сервер по имени. */
    data class Server(val name: String) : ServerSelection
}
