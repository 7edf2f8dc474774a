/*
 * Maintains the categorías of each empresa. Registration and update share one validation step,
 * then resolve the empresa and reject a name already used within that empresa, excluding the
 * category itself on update. Deletion is a soft delete that sets estado to false, and it is
 * refused while the category still has active products or is already inactive. Entities are
 * converted to and from DTOs through CategoriaMapper.
 */
package com.lordedor.service.jpa;

import com.lordedor.audit.Auditable;
import com.lordedor.audit.TipoEvento;
import com.lordedor.dto.CategoriaDTO;
import com.lordedor.entity.Categoria;
import com.lordedor.entity.Empresa;
import com.lordedor.mapper.CategoriaMapper;
import com.lordedor.repository.CategoriaRepository;
import com.lordedor.repository.EmpresaRepository;
import com.lordedor.service.CategoriaService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CategoriaServiceImpl implements CategoriaService {

    @Autowired
    private CategoriaRepository categoriaRepo;

    @Autowired
    private EmpresaRepository empresaRepo;

    @Override
    public List<CategoriaDTO> listar() {
        return categoriaRepo.findAll().stream()
                .map(CategoriaMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    public CategoriaDTO buscarPorId(Integer id) {
        Categoria categoria = categoriaRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Categoría no encontrada con ID: " + id));
        return CategoriaMapper.toDto(categoria);
    }

    @Override
    public List<CategoriaDTO> listarPorEmpresa(Integer empresaId) {
        return categoriaRepo.findByEmpresaId(empresaId).stream()
                .map(CategoriaMapper::toDto)
                .collect(Collectors.toList());
    }

    /**
     * Only this listing declares a read-only transaction. The other methods here run without a
     * transaction declared in this class.
     */
    @Transactional(readOnly = true)
    @Override
    public List<CategoriaDTO> listarPorEmpresaYEstado(Integer empresaId, Boolean estado) {
        List<Categoria> categorias = categoriaRepo.findByEmpresaIdAndEstado(empresaId, estado);
        return categorias.stream()
                .map(CategoriaMapper::toDto)
                .collect(Collectors.toList());
    }

    @Override
    @Auditable(evento = TipoEvento.CREAR, entidad = "categorias", descripcion = "Categoría creada")
    public CategoriaDTO registrar(CategoriaDTO dto) {
        validar(dto, true);

        Empresa empresa = empresaRepo.findById(dto.getEmpresaId())
                .orElseThrow(() -> new IllegalArgumentException("Empresa no válida."));

        // The name is not trimmed before this check or before saving, so surrounding spaces reach
        // both the query and the stored entity.
        boolean duplicado = categoriaRepo.existsByNombreAndEmpresaId(dto.getNombre(), dto.getEmpresaId());
        if (duplicado) {
            throw new IllegalArgumentException("Ya existe una categoría con ese nombre en esta empresa.");
        }

        Categoria categoria = CategoriaMapper.toEntity(dto, empresa);
        return CategoriaMapper.toDto(categoriaRepo.save(categoria));
    }

    @Override
    @Auditable(evento = TipoEvento.ACTUALIZAR, entidad = "categorias", descripcion = "Categoría actualizada")
    public CategoriaDTO actualizar(Integer id, CategoriaDTO dto) {
        Categoria existente = categoriaRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Categoría no encontrada con ID: " + id));

        validar(dto, false);

        Empresa empresa = empresaRepo.findById(dto.getEmpresaId())
                .orElseThrow(() -> new IllegalArgumentException("Empresa no válida."));

        // Excluding the category's own id lets an update keep its current name while still
        // blocking a name taken by another category of the target empresa.
        boolean duplicado = categoriaRepo.existsByNombreAndEmpresaIdAndIdNot(dto.getNombre(), dto.getEmpresaId(), id);
        if (duplicado) {
            throw new IllegalArgumentException("Ya existe otra categoría con ese nombre en esta empresa.");
        }

        existente.setNombre(dto.getNombre());
        existente.setEmpresa(empresa);
        // estado is copied from the DTO, so an update can also reactivate a category that eliminar
        // had deactivated.
        existente.setEstado(dto.getEstado());
        return CategoriaMapper.toDto(categoriaRepo.save(existente));
    }

    @Override
    @Auditable(evento = TipoEvento.ELIMINAR, entidad = "categorias", descripcion = "Categoría desactivada")
    public void eliminar(Integer id) {
        Categoria categoria = categoriaRepo.findById(id)
                .orElseThrow(() -> new RuntimeException("Categoría no encontrada con ID: " + id));

        // Validar que no tenga productos activos antes de desactivar (soft delete)
        if (categoriaRepo.hasActiveProducts(id)) {
            // The active-products check comes first, so an already inactive category that still
            // has active products reports that error instead of the already-deactivated one.
            throw new IllegalStateException(
                    "No se puede desactivar esta categoría porque tiene productos activos. " +
                            "Desactive primero todos los productos de esta empresa."
            );
        }

        // Prevenir si ya está desactivada
        if (!categoria.getEstado()) {
            // getEstado is unboxed here, so a category stored with a null estado throws
            // NullPointerException at this point.
            throw new IllegalStateException("La categoría ya está desactivada.");
        }

        // Soft delete: solo cambiamos el estado a false, conservando el registro en la base de datos
        categoria.setEstado(false);
        // The row is kept and only estado changes, which lets listarPorEmpresaYEstado filter it
        // out while buscarPorId and listar still return it.
        categoriaRepo.save(categoria);
    }

    /**
     * Rejects a null or blank name and a null or nonexistent empresa id before the callers perform
     * their own empresa lookup and duplicate check.
     */
    private void validar(CategoriaDTO dto, boolean nuevo) {
        if (dto.getNombre() == null || dto.getNombre().trim().isEmpty()) {
            throw new IllegalArgumentException("El nombre de la categoría es obligatorio.");
        }
        if (dto.getEmpresaId() == null || !empresaRepo.existsById(dto.getEmpresaId())) {
            throw new IllegalArgumentException("Debe asignar una empresa válida.");
        }
    }
}
