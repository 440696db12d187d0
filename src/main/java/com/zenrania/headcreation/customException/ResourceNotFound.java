package com.zenrania.headcreation.customException;

/**
 * @description This is custom exception  which will be thrown when resource has not been found
 *
 */

public class ResourceNotFound extends Exception {
}
