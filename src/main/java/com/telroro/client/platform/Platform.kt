package com.telroro.client.platform

// Supported platforms/targets
enum class Platform { Android, iOS }
