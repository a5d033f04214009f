package pl.bralelix.android.mobilekpd2.macros

import pl.bralelix.integra.model.NativeMacro

/**
 * Class represent macro group of [name] containing list of nested [macroList]
 */
class MacrosGroup(val name: String, val macroList: List<NativeMacro>)
