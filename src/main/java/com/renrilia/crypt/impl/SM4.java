/*
 * Supplies the SM4 settings that AbstractCipher uses: a 16-byte key, the "BC" provider, a
 * transformation built from the configured mode and padding, and an IV spec when the mode needs
 * one. configure() reads mode, padding and IV from properties. getTransformation and
 * getParameterSpec read those fields whenever they are called.
 */
package com.renrilia.crypt.impl;

import com.renrilia.crypt.AbstractCipher;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.BaseException;
import com.renrilia.util.TypeTools;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>SM4 block cipher, provided by the BC provider.</p>
 *
 */
public class SM4 extends AbstractCipher {

	/**
	 * The default is ECB, and with ECB getParameterSpec returns null, so no IV has to be set.
	 */
	protected String mode = Mode.ECB.name();
	protected String padding = "PKCS5Padding";
	protected String ivData = null;

	@Override
	public int getKeySize() {
		return 16;
	}

	@Override
	public String getAlgorithm() {
		return "SM4";
	}

	@Override
	protected String getProvider() {
		return "BC";
	}

	@Override
	protected String getTransformation() {
		// Fills the placeholders in order, so mode CBC with the default padding gives
		// "SM4/CBC/PKCS5Padding".
		return TypeTools.format("SM4/{}/{}", this.mode, this.padding);
	}

	@Override
	protected AlgorithmParameterSpec getParameterSpec(String extra) {
		// ECB模式不需要 IV 数据
		if (this.mode.equalsIgnoreCase(Mode.ECB.name())) {
			return null;
		}

		// A non-empty extra takes precedence over the configured ivData. Without either one, a
		// non-ECB mode throws.
		byte[] iv = null;
		if (StringUtils.isEmpty(extra)) {
			if (StringUtils.isNotEmpty(this.ivData)) {
				iv = this.ivData.getBytes();
			} else {
				throw new BaseException(TypeTools.format("Failed to get IV data, cryptor: {}", getAlgorithm()));
			}
		} else {
			// The check counts String characters, so an extra of "0123456789abcdef" passes and an
			// extra of length 15 throws.
			if (extra.length() == 16) {
				iv = extra.getBytes();
			} else {
				throw new BaseException(TypeTools.format("Current iv data must be 16 bytes, cryptor: {}", getAlgorithm()));
			}
		}
		return new IvParameterSpec(iv);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);

		// Each key defaults to the current field value, so unset keys keep ECB and PKCS5Padding.
		this.mode = PropertiesConstants.getString(p,
				"crypt.sm4.mode", this.mode);
		this.padding = PropertiesConstants.getString(p,
				"crypt.sm4.padding", this.padding);
		this.ivData = PropertiesConstants.getString(p,
				"crypt.sm4.iv", this.ivData);
	}
}
