package it.valsavo.server.main.service;

import java.security.SecureRandom;

import org.springframework.stereotype.Service;

/**
 * Client ids and secrets of the developers' identities.
 */
@Service
public class CodeGenerator {

	private final SecureRandom random = new SecureRandom();

	public String toHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/**
	 * length random bytes, written in hex.
	 */
	public String generate_secret(int length) {
		// The result has 2 × length characters: 32 bytes give 64 hex digits. A length of 0 gives
		// "", and a negative length throws NegativeArraySizeException.
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return toHexString(bytes);
	}

}
