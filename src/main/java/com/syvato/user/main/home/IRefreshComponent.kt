/*
 * Contract for a component that can be told to reload its content.
 */
package com.syvato.user.main.home

interface IRefreshComponent { fun onRefresh() }
