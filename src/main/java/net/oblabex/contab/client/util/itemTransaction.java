/*
 * The contract for nested transaction screens. A transaction registers children, hands control to
 * a child or back to its parent, and exchanges data with them through maps keyed by ConstanteItem.
 * It also shows or hides its layout regions with an animation effect, and refreshes itself and its
 * related transactions after changes.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.types.AnimationEffect;

import java.util.Map;

import net.oblabex.contab.client.util.transactions.ConstanteItem;

/**
 * Interfaz de un objeto transaccional
 * @see GenericTransaction
 */

public interface itemTransaction {

	/*  ****************************
	 *       Transacciones
	 * ****************************/

	public void maximizar();

	public void minimizar();

	/**
	 * Registers a child. An implementer calls this before invocarHijo, as the revelation editor
	 * does in its constructor.
	 */
	public void addTransaction(GenericTransaction tr);

	public void removeTransaction(GenericTransaction tr);

	public String getNombre();

	/*
	 * ****************************
	 * Eventos para Transacciones
	 ****************************** */

	public void invocarHijo(GenericTransaction hijo);

	public void invocarPadre();

	/**
	 * This method and obtieneDatosDePadre form the data-passing pair for the parent direction. The
	 * two Hijo methods below do the same for the child direction.
	 */
	public Map<ConstanteItem, Object> defineDatosParaPadre();

	public void obtieneDatosDePadre(Map<ConstanteItem, Object> crossToTheBar);

	public Map<ConstanteItem, Object> defineDatosParaHijo();

	public void obtieneDatosDeHijo(Map<ConstanteItem, Object> crossToTheBar);

	public void setPadre(GenericTransaction padre);

	public GenericTransaction getPadre();

	/**
	 * Each show method has a hide counterpart for the same region. The effect argument selects the
	 * animation.
	 */
	public void showPrincipalLayout(AnimationEffect effect);

	public void hidePrincipalLayout(AnimationEffect effect);

	public void showHeadLayout(AnimationEffect effect);

	public void hideHeadLayout(AnimationEffect effect);

	public void showResultadosLayout(AnimationEffect effect);

	public void hideResultadosLayout(AnimationEffect effect);

	public void showEditLayout(AnimationEffect effect);

	public void hideEditLayout(AnimationEffect effect);

	public void showFilterLayout(AnimationEffect effect);

	public void hideFilterLayout(AnimationEffect effect);

	public void showFootLayout(AnimationEffect effect);

	public void hideFootLayout(AnimationEffect effect);

	public void eventoFiltrarTransaction();

	public void actualizarDesdePadre();

	public void notificarHijos();

	public void actualizarDesdeHijo(GenericTransaction hijo);

	public void actualizarEstadoItem();

	/**
	 * Has no modifier, but as an interface member it is still public.
	 */
	void secuenciaTransaction(ConstanteItem accion, PostSecuencia post);

}
