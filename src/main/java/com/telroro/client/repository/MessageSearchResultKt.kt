package com.telroro.client.repository
