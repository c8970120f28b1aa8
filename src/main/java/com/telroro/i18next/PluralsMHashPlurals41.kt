/*
 * Sends 0 for 1 and 1 for 2. Then 2 for anything below 7 (0 too), 3 for 7–10, else 4.
 */
package com.telroro.i18next

private object PluralsMHashPlurals41 : PluralRule(1, { n -> 
        Plurals.getInt(if (n == 1) 0 else if (n == 2) 1 else if (n < 7) 2 else if (n < 11) 3 else 4)
})
