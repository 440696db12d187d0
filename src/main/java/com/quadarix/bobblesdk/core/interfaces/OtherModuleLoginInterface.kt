package com.quadarix.bobblesdk.core.interfaces

/**
 * Login of another module of the host app, handed out by CrossAppInterface.getLoginInterface.
 */
interface OtherModuleLoginInterface
