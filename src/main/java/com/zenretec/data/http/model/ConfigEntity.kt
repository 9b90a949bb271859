/*
 * Holds the configuration sections (switches, clean root path, bottom tab list, matrix,
 * notification strings) as nullable, mutable data-class properties.
 */
package com.zenretec.data.http.model

import com.zenretec.library.annotation.NotProguard

@NotProguard
data class ConfigEntity(
    var switchList: SwitchNewEntity?,
    var cleanRootPath: CleanRootPath?,
    var bottomTabConfig: List<BottomTabConfig>?,
    var matrix: MatrixEntity?,
    var notification: List<String>?,
)
