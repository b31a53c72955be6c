package com.garvotix.music.core.standalone.utils.enums

/** Where the genre/artist favourites flow leads when it is done. */
enum class FavoritesFlowRoutes {
    ROUTE_TO_MAIN_SCREEN,
    ROUTE_TO_SELECTION_SUBSCRIPTION,
    ROUTE_WITH_RETURN
}

/** Where the payment-method screen leads when it is done. */
enum class PaymentMethodRoutes {
    ROUTE_TO_CATALOG_WITH_BACK_TO_SETTINGS
}

/** Where the language screen leads when it is done. */
enum class SelectLanguageRoutes {
    FROM_CATALOG_TO_CATALOG
}
